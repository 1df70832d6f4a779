/*
 * A plain holder for one list row: each setter stores its value as given and the matching getter
 * returns it, with no checks, so null or empty strings pass through unchanged.
 */
package com.valmefen.ipcmate.imgloader;

/**
 * One row of the snapshot list: a day's title row, or a snapshot with its date, time and path.
 */
public class ImageItem
{
	private int ImgDatetype;
	private String ImgDate;
	private String ImgTime;
	private String ImgPath;

	public int getImgDatetype()
	{
		return ImgDatetype;
	}

	public void setImgDatetype(int imgDatetype)
	{
		ImgDatetype = imgDatetype;
	}

	public String getImgDate()
	{
		return ImgDate;
	}

	public void setImgDate(String imgDate)
	{
		ImgDate = imgDate;
	}

	public String getImgTime()
	{
		return ImgTime;
	}

	public void setImgTime(String imgTime)
	{
		ImgTime = imgTime;
	}

	public String getImgPath()
	{
		return ImgPath;
	}

	public void setImgPath(String imgPath)
	{
		ImgPath = imgPath;
	}
}
