/*
 * Serves a photo file from under photosRootFolder as the raw HTTP response body.
 * handleRequestInternal maps the request URI to a file by dropping everything before pathPrefix.
 * It then checks that the file exists and resolves inside the root, and either answers 304 from
 * If-Modified-Since or sends the content. A "scale" parameter between 0 and 1 shrinks resizable
 * image types through ImageIO; otherwise writeFileToOutputStream copies the bytes unchanged. Both
 * setters must run before the first request.
 */
package org.jaltetia.web.controller;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jaltetia.app.util.PhotoUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class PhotoReader extends AbstractController {


	//------------------------------------------------------------------------
	// 								FIELDS
	//------------------------------------------------------------------------

	/** The root folder for the photo files. */
	protected File photosRootFolder;

	/** The URL path prefix this controller is mapped to, used for stripping 
	 * out the image file path. */
	protected String pathPrefix;
	

	//------------------------------------------------------------------------
	// 							OVERRIDEN METHODS
	//------------------------------------------------------------------------
	
	protected ModelAndView handleRequestInternal(HttpServletRequest req,
							HttpServletResponse res)
					throws ServletException, IOException {

		// getDateHeader returns -1 when the header is absent, so the comparison below fails and
		// the full body is sent.
		long ifModifiedSince = req.getDateHeader("If-Modified-Since");
		long lastModified = 0;

		String imgPath = URLDecoder.decode(req.getRequestURI(), "UTF-8");
		
		int pathPrefixLoc = -1;

		if (imgPath != null) {
			// Example: with pathPrefix "/photos/" and URI "/ctx/photos/a/b.jpg", the match at 4
			// plus 8 gives 12, stepped back to 11, leaving "/a/b.jpg". This relies on pathPrefix
			// ending in a slash; if the prefix is not found, the whole URI is kept.
			if ((pathPrefixLoc = imgPath.indexOf(this.pathPrefix)) != -1) {
				pathPrefixLoc += this.pathPrefix.length();
				
				// keep the leading slash of the image path
				pathPrefixLoc--;						
				imgPath = imgPath.substring(pathPrefixLoc);	
				
			}
		}

		File photoFile = new File(this.photosRootFolder.getPath() + imgPath);
		
		// The containment check compares canonical paths, so a URI whose ".." segments resolve
		// outside photosRootFolder fails it. A file failing any check gets no headers or body from
		// this method.
		if (photoFile.exists() && photoFile.isFile() && isInsideRootFolder(photoFile)) {
			lastModified = photoFile.lastModified();

			double scale = 1;
			if (req.getParameter("scale") != null) {
				try {
					// Example: "0.5" halves width and height, while "2", "0" or "abc" keep scale
					// 1.
					double newScale = Double.parseDouble(req.getParameter("scale"));
					// only allow user to downscale
					if (newScale < 1 && newScale > 0) scale = newScale; 
				} catch (NumberFormatException nfe) { /* do nothing */	} 
				 catch (NullPointerException npe) { /* do nothing */ }
			}
			
			if (ifModifiedSince >= lastModified) {
				res.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			}
			else {
				// Text after the last dot, e.g. "jpg" for "b.jpg". It is also passed to
				// ImageIO.write as the output format name.
				String extension = photoFile.getPath().substring(photoFile.getPath().lastIndexOf('.')+1);
				String mimeType = PhotoUtils.getMIMEType(extension);
				if (mimeType != null) {
					res.setContentType(mimeType);
				}
				res.addDateHeader("Last-Modified", lastModified);
				res.addHeader("Cache-Control", "max-age=3600");
				
				// check scaling
				if (scale != 1 && PhotoUtils.isImageTypeResizable(mimeType)) {
					BufferedImage image = ImageIO.read(photoFile);
					AffineTransform xform = AffineTransform.getScaleInstance(scale, scale);
					AffineTransformOp xformOp = new AffineTransformOp(xform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

					// A null destination makes filter create a new image sized by the transform.
					ImageIO.write(xformOp.filter(image, null), extension, res.getOutputStream());
				} else {
					writeFileToOutputStream(photoFile, res.getOutputStream());
				}
			}
		}
		
		// A null ModelAndView tells Spring the response is already written, so no view is
		// rendered.
		return null;
	}

	//------------------------------------------------------------------------
	// 						UTILITARY / TEST METHODS
	//------------------------------------------------------------------------
	
	private boolean isInsideRootFolder(File file) throws IOException {
		String root = this.photosRootFolder.getCanonicalPath();
		String path = file.getCanonicalPath();
		// Appending the separator stops a sibling such as "/photos2/x" from matching root
		// "/photos".
		String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
		return path.startsWith(rootPrefix);
	}

	protected void writeFileToOutputStream(File file, OutputStream out)
					throws FileNotFoundException, IOException {

		FileChannel fromChannel = new FileInputStream(file).getChannel();
		WritableByteChannel toChannel = Channels.newChannel(out);
		try {
			fromChannel.transferTo(0, file.length(), toChannel);
		} finally {
			// close the channels
			fromChannel.close();
			// Closing this channel also closes the response output stream.
			toChannel.close();
		}
	}

	//------------------------------------------------------------------------
	// 							ACCESSORS & MUTATORS
	//------------------------------------------------------------------------

	public void setPhotosRootFolder(File photosRootFolder) {
		this.photosRootFolder = photosRootFolder;
	}
	
	public void setPathPrefix(String pathPrefix) {
		this.pathPrefix = pathPrefix;
	}

}
