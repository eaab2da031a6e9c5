package renvolia.mobile.framework.serialization;

/**
 * The composite itself (DAOADTComposite.Composite): its kind (CompositeType, Constants
 * .CompositeType), DataSource (filter or object id), Style bits (Constants.Style), Height (a
 * screen fraction such as "0.5"), its actions and settings.
 */
public class DAOComposite extends DAOObject
{
	public int Id;
	public String Name;
	public int Type;
	public int CompositeType;
	public int DataSource;
	public int Style;
	public String Height;
	public DAOCompositeAction[] CompositeActions;
	public DAOCompositeData[] CompositeData;

	public DAOComposite()
	{
	}
}
