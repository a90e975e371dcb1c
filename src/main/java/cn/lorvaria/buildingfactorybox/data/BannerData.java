/*
 * Plain holder for one banner entry as parsed by NetAddress.getBannerData: an integer article id,
 * a title and an image link.
 */
package cn.lorvaria.buildingfactorybox.data;

public class BannerData
{
	private int aid;
	private String title;
	private String litpic;

	public int getAid()
	{
		return aid;
	}

	public void setAid( int aid )
	{
		this.aid = aid;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public String getLitpic()
	{
		return litpic;
	}

	public void setLitpic( String litpic )
	{
		this.litpic = litpic;
	}
}
