// Stand-in for the Android support library's ActionBar: hands each call on to the platform ActionBar.
package android.support.v7.app;

public class ActionBar
{
	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar)
	{
		this.bar = bar;
	}

	public void setDisplayShowTitleEnabled(boolean showTitle)
	{
		bar.setDisplayShowTitleEnabled(showTitle);
	}

	public void setIcon(int resId)
	{
		bar.setIcon(resId);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp)
	{
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}
}
