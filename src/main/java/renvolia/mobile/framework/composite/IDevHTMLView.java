package renvolia.mobile.framework.composite;

/**
 * The device side of an HTML view (ADDHTMLView on Android): shows the page or document named by
 * the composite.
 */
public interface IDevHTMLView extends IDevComposite
{
	public void Show();
}
