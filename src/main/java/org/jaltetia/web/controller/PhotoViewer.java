package org.jaltetia.web.controller;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jaltetia.app.manager.DataManager;
import org.jaltetia.app.model.IPhoto;
import org.jaltetia.app.model.PhotoList;
import org.jaltetia.app.util.CookieUtils;
import org.jaltetia.app.util.PhotoUtils;
import org.jaltetia.app.util.StringUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.servlet.view.RedirectView;

public class PhotoViewer extends AbstractController {


	//------------------------------------------------------------------------
	// 								FIELDS
	//------------------------------------------------------------------------

	protected DataManager dataManager;
	
	/** The root folder for the photo files. */
	protected File photosRootFolder;

	/** The prefix for the URL of the appropriate Reader controller, 
	 * which handles displaying the image directly. */
	protected String readerPathPrefix;
	
	/** The URL path prefix this controller is mapped to, used for stripping 
	 * out the image file path. */
	protected String pathPrefix;
	
	protected String view;

	//------------------------------------------------------------------------
	// 							OVERRIDEN METHODS
	//------------------------------------------------------------------------
	
	protected ModelAndView handleRequestInternal(HttpServletRequest req,
							HttpServletResponse res)
					throws ServletException, IOException {

		HttpSession sess = req.getSession();
		Map model = new HashMap();

		String imgPath = URLDecoder.decode(req.getRequestURI(), "UTF-8");
		
		int pathPrefixLoc = -1;

		int index = -1;
		String strIndex = req.getParameter("index");

		try {
			if (!StringUtils.isNullOrBlank(strIndex)) {
				index = Integer.parseInt(strIndex);
				if (index > -1) {
					PhotoList photos = (PhotoList)sess.getAttribute("photos"); 
					model.put("index", new Integer(index));

					// the photo before this one, in relation to the current 
					// sort and such; a session with no photo list, or a shorter
					// one than the index, has no neighbours
					if (index > 0 && photos != null && index <= photos.size()) {
						IPhoto previousPhoto = photos.getPhoto(index-1);
						model.put("previousPhoto", previousPhoto);
					}
					// the photo after this one, in relation to the current 
					// sort and such
					if (photos != null && index < photos.size() - 1) {
						IPhoto nextPhoto = photos.getPhoto(index+1);
						model.put("nextPhoto", nextPhoto);
					}
				}
			}
		} catch (NumberFormatException nfe) {
		} 

		if (imgPath != null) {
			if ((pathPrefixLoc = imgPath.indexOf(this.pathPrefix)) != -1) {
				pathPrefixLoc += this.pathPrefix.length();
				imgPath = imgPath.substring(pathPrefixLoc);	
			}
		}

		File photoFile = new File(this.photosRootFolder.getPath() + imgPath);
		if (photoFile.exists() && photoFile.isFile() && isInsideRootFolder(photoFile)) {
			String extension = photoFile.getPath().substring(photoFile.getPath().lastIndexOf('.')+1);
			String mimeType = PhotoUtils.getMIMEType(extension);
			
			if (!PhotoUtils.isImageTypeResizable(mimeType)) {
				return new ModelAndView(new RedirectView(req.getContextPath() + this.readerPathPrefix + imgPath));	
			}

			PhotoUtils.DimensionSet dimensions = PhotoUtils.getImageDimensions(photoFile);
			String scaleFactor = req.getParameter("scaleFactor");
			// values stay URL-encoded, as written, since persistToCookie writes them back as they are
			Map cookieMap = CookieUtils.getCookieSubValues(req.getCookies(), "webPhoto", "&", false);
			if (StringUtils.isNullOrBlank(scaleFactor)) {
				scaleFactor = (String)cookieMap.get("scaleFactor");
			} else if ("full".equals(scaleFactor)) {
				cookieMap.remove("scaleFactor");
				CookieUtils.persistToCookie(cookieMap, res);
			} else {
				cookieMap.put("scaleFactor", scaleFactor);
				CookieUtils.persistToCookie(cookieMap, res);
			}
			
			// get the scale from the scale factor
			double scale = 1;
			if ("tiny".equals(scaleFactor)) {
				scale = dimensions.getTinyScale();
			} else if ("small".equals(scaleFactor)) {
				scale = dimensions.getSmallScale();
			} else if ("medium".equals(scaleFactor)) {
				scale = dimensions.getMediumScale();
			} else if ("large".equals(scaleFactor)) {
				scale = dimensions.getLargeScale();
			}
			
			model.put("dimensions", dimensions);
			model.put("scaleFactor", scaleFactor);
			model.put("scale", Double.toString(scale));
			model.put("readerPathPrefix", readerPathPrefix);
			model.put("pathPrefix", pathPrefix);
			model.put("imgPath", imgPath);
		}
		
		return new ModelAndView(view, model);
	}

	private boolean isInsideRootFolder(File file) throws IOException {
		String root = this.photosRootFolder.getCanonicalPath();
		String path = file.getCanonicalPath();
		String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
		return path.startsWith(rootPrefix);
	}

	//------------------------------------------------------------------------
	// 							ACCESSORS & MUTATORS
	//------------------------------------------------------------------------
	
	public void setDataManager(DataManager dataManager) {
		this.dataManager = dataManager;
	}

	public void setPhotosRootFolder(File photosRootFolder) {
		this.photosRootFolder = photosRootFolder;
	}

	public void setReaderPathPrefix(String readerPathPrefix) {
		this.readerPathPrefix = readerPathPrefix;
	}
	
	public void setPathPrefix(String pathPrefix) {
		this.pathPrefix = pathPrefix;
	}

	public void setView(String view) {
		this.view = view;
	}

}
