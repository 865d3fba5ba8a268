package com.solbetor.finder.entities.unsorted;

/**
 * A web page of the app: its address, the HTTP method (1 posts a request) and its menu icons.
 */
public class WebViewDescription
{
	private String url;
	/**
	 * 1 means the page is opened by posting a request; this class gives no other value a meaning.
	 */
	private int httpMethod;
	private IconImageUrls iconImageUrls;

	public String getUrl()
	{
		return url;
	}

	public int getHttpMethod()
	{
		return httpMethod;
	}

	public IconImageUrls getIconImageUrls()
	{
		return iconImageUrls;
	}

	/**
	 * Icon addresses for the normal and the pressed state.
	 */
	public static class IconImageUrls
	{
		private String normal;
		private String pressed;

		public String getNormal()
		{
			return normal;
		}

		public String getPressed()
		{
			return pressed;
		}
	}
}
