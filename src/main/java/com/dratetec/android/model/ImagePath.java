/*
 * Holds one row of either image table: the image path, its intent path and the integer show flag
 * read from is_show_img or is_show_img_next.
 */
package com.dratetec.android.model;

public class ImagePath {
	
	public String imagePath;
	public String intentPath;
	
	public int showImage;

	public int getShowImage() {
		return showImage;
	}

	public void setShowImage(int showImage) {
		this.showImage = showImage;
	}
	
	public String getImagePath()
	{
		return imagePath;
	}
	
	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}
	
	public String getIntentPath()
	{
		return intentPath;
	}
	
	public void setIntentPath(String intentPath)
	{
		this.intentPath = intentPath;
	}
}
