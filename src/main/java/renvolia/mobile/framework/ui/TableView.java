/*
 * Shows a filter's result rows as a list and drives the queries that fill it. LoadCompData reads
 * the settings and condition definitions, and Render builds column headers from the group metadata
 * into the device-level view. Loads arrive through Invoke or Load, pass through LoadPage, and end
 * in RunFilter or RunFilterSQL: either a paged filter run, or a local section-based SQL run for
 * indexed lists on non-BB devices. Results come back asynchronously to Notify, and loadData
 * converts them into FieldValue rows. lastRunInfo holds the latest run so that Refresh, onPage,
 * onSort and onSectionPage can repeat it, and a date scroll header supplies an index id that is
 * injected into the conditions.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.common.FilterCondition;
import renvolia.mobile.framework.common.FilterConditionOption;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterPageInfo;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOFilterSortInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.serialization.JSONSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class TableView extends Composite implements INotify {
	
	/**
	 * Group metadata taken from the composite's Meta in Render; loadData and getValue map columns
	 * to fields through it, so Render must run before any data arrives.
	 */
	protected DAOADTGroup _group;
	protected IDevTableView _devTableView;
	
	boolean useCtxFilter = false;
	boolean useCtxTZ = false;
	public int pageSize = 0;
	int pageNumber = 0;
	boolean freeSearch = false;
	boolean sortable = false;
	boolean useAlternateColors = false;
	int listType = 0;
	JSONObject style = null;
	String eventDataProp = null;
	String norowmsg = "";
	boolean growingList = false;
	boolean enableFastScroll = false;
	boolean FormatSearchString = true;
	boolean _isInCall = false;
	boolean isInstantOn = false;
	/**
	 * A value of -1 or below, or 0, means "use getDataSourceId()"; a LOAD event whose context
	 * property is 501 sets it to run a different filter.
	 */
	int alternateFilter = -1;
	boolean multiRowSelect = false;
	public boolean useIndexedList = false;
	
	/**
	 * Index id from the selected scroll-header date; once cd_ShowHeaderScrolled is set,
	 * updateConditionList writes it into every ordinal listed in _indexIdOrdinals.
	 */
	String _indexIdValue = "-1";
	Vector _indexIdOrdinals = new Vector();
	Vector _scrollHeaderVector = new Vector();	
	/**
	 * Set by getscrollHeaderVectorData; until then, runs leave the condition values untouched by
	 * updateConditionList.
	 */
	boolean cd_ShowHeaderScrolled = false;
	String filterActionMethod = null;
	
	boolean showConditions = false;
	/**
	 * Parallel to filterConditionValues: entry a of the vector holds the current UI value for
	 * conditionInfo[a], and filterConditionListSelectedConditionValues relies on that alignment.
	 */
	FilterCondition[] conditionInfo;
	Vector filterConditionValues;	

	public TableView() {
		super();
	}
	
	public TableView(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite) {
		super(layout, layoutCell, daoADTComposite);
	}
	
	/**
	 * The clone shares only the composite definition and its placement; settings stay at their
	 * defaults until Render calls LoadCompData again.
	 */
	public Composite Clone(Layout layout, LayoutCell layoutCell) {
		TableView c = new TableView();
		c._daoADTComposite = _daoADTComposite;
		c._layout = layout;
		c._layoutCell = layoutCell;
		return c;
	}
	
	public Vector getscrollHeaderData(){
		return _scrollHeaderVector;
	}
	
	public boolean showConditions() {
		return showConditions;
	}
	
	public FilterCondition[] getFilterConditionInfo() {
		return conditionInfo;
	}

	public Vector getConditionValues() {
		// Clones each value so callers can edit the copies without touching the stored state;
		// filterConditionValues is null when no conditions were configured, so this requires
		// conditions to exist.
		Vector copies = new Vector(filterConditionValues.size());
		for (int a = 0; a < filterConditionValues.size(); a++)
			copies.add(((DAOFilterConditionValue)filterConditionValues.elementAt(a)).clone());
		return copies;
	}
	
	/**
	 * Rereads every setting on each Render, so changing the composite definition takes effect on
	 * the next render; sortable, useAlternateColors and growingList are forced to true regardless
	 * of configuration.
	 */
	public void LoadCompData() {
		
		useCtxFilter = getCDValue("UseCtxInFilter", false);
		useCtxTZ = getCDValue("UseCtxTZ", false);
		pageSize = getCDValue("PageSize", Constants.GlobalConfig.GetMCDefaultPageSize());
		freeSearch = getCDValue("FreeSearch", false);
		sortable = true;
		useAlternateColors = true;
		style = _daoADTComposite.StyleJson;
		listType = (style == null) ? Constants.ListType.SIMPLE : Constants.ListType.STYLE_LIST;
		eventDataProp = getCDValue("ListEventData", null);
		norowmsg = getCDValue("norowmsg", "No information available");
		growingList = true;
		enableFastScroll = getCDValue("ListFastScroll", false);
		FormatSearchString = getCDValue("FormatSearchString", true);
		multiRowSelect = getCDValue("MultiSelect", false);
		
			this.useIndexedList = getCDValue("IL", false);
			String indexIdOrdinals =getCDValue("IndexIdOrdinal","");
			// Splits a comma-separated ordinal list such as "2,4" into string entries;
			// updateConditionList later parses each entry with Integer.parseInt.
			this._indexIdOrdinals = new Vector(Arrays.asList(indexIdOrdinals.split(",")));

			String sCND = getCDValue("CND", "");
			// Any non-empty CND string turns conditions on; a JSON parse failure below turns them
			// back off.
			if(sCND.length() > 0)
				showConditions = true;
			conditionInfo = null;
			filterConditionValues = null;
			if (showConditions) {
				// Build the condition list from its JSON definition
				try {
					JSONArray conditionsJson = new JSONArray(sCND);
					conditionInfo = (FilterCondition[]) JSONSerializer.constructArray(conditionsJson, "FilterCondition");
				} catch (JSONException ex) {
					RenvoliaException.InnerException(ex);
					showConditions = false;
				}
				if (conditionInfo != null) {
					// Initialize condition values structure.
					// It maintains the latest values of conditions from UI.
					filterConditionValues = new Vector();
					for (int a = 0; a < conditionInfo.length; a++) {
						FilterCondition fc = conditionInfo[a];
						// Each condition starts with a null value for its ordinal, and Load
						// appends these values to the search conditions.
						DAOFilterConditionValue cv = Utilities.prepareCondition(fc.ordinal, null);
						filterConditionValues.add(cv);
						// Criteria conditions get a single option named after the condition
						if(16 == fc.type) {
							FilterConditionOption fco = new FilterConditionOption();
							fco.name = fc.name;
							fco.index = "";
							// Replaces any options parsed from JSON, which also lets
							// verifyConditionsExist count a type 16 condition as having options.
							fc.options = new FilterConditionOption[] {fco};
						}
						
					}
				}
			}
			
			this.filterActionMethod = getCDValue("FilterActionMethod", null);
		
	}
	
	public void Render(Vector dataSourceList) {
		// Settings must load first because verifyConditionsExist and the device view init use the
		// fields they set.
		LoadCompData();
		if(this.showConditions)
			verifyConditionsExist();
		super.Render(dataSourceList);
		
		_devTableView = (IDevTableView)getDevComposite();
		
		// _devTableView is assigned here, and every later load, reset and value lookup goes
		// through it.
		_devTableView.init(listType, style, useAlternateColors, growingList, enableFastScroll, multiRowSelect);
		
		_group = (DAOADTGroup)_daoADTComposite.Meta;
		if (_group != null && _group.Fields != null) {
			Hashtable constraints = Utilities.getContraintMapFromGroup(_group);
			int propertyCount = _group.Fields.length;
			FieldInfo[] headers = new FieldInfo[propertyCount];
			for (int a = 0; a < propertyCount; a++) {
				DAOADTGroupProperty field = _group.Fields[a];
				EnumOption[] EO = null;
				// Only the first constraint id is used, and only dropdown properties get enum
				// options, keyed by the id as a string; for example, constraint 12 is looked up
				// under "12".
				if (null != field.ConstraintIds && 0 != field.ConstraintIds.length) {
					int clid = field.ConstraintIds[0];
					if (Constants.PropertyType.PT_DROPDOWN == field.Type) {
						EO = (EnumOption[])constraints.get(Integer.toString(clid));
					}
				}
				headers[a] = new FieldInfo(field, EO);
			}
			_devTableView.setHeaders(headers);
			// Shows an empty list with the headers before any data request is made.
			_devTableView.show(null, null);
			_devTableView.RenderListViewAction();
		}
	}

	/**
	 * Refreshes the dynamic options first, then hides the condition UI unless at least one
	 * condition has a non-empty option list.
	 */
	void verifyConditionsExist() {
		updateDynamicOptions();
		boolean hasOptions = false;
		for (int a = 0; a < conditionInfo.length; a++) {
			FilterCondition fc = conditionInfo[a];
			if (null != fc.options && fc.options.length > 0) {
				hasOptions = true;
				break;
			}
		}
		if (!hasOptions)
			showConditions = false;
	}

	public void Refresh(Cookie cookie) {
		// Restarts from page 1; the indexed-list path builds a fresh run info from the last
		// condition values, while the other path reissues the same lastRunInfo object with a
		// reset.
		super.isDirty();
		if (lastRunInfo != null) {
			if (lastRunInfo.PageInfo != null)
				lastRunInfo.PageInfo.PageNumber = 1;
			int netType = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
			if (this.useIndexedList && netType != Constants.Device.BB) {
				// Run SQL query. Create new DAOFilterRunInfo object. 
				Load(lastRunInfo.ConditionValues);
			} else {
				RunFilter(lastRunInfo, true);	// Reset
			}
		}
	}

	/**
	 * The most recent run, stored before each request is sent; Refresh, onPage, onSort,
	 * onSectionPage and getIndexData all reuse it, and onSectionPage and
	 * filterConditionListSelectedConditionValues expect it to be non-null.
	 */
	DAOFilterRunInfo lastRunInfo = null;
	
	private static final DAOFilterConditionValue prepareCondition(int ordinal, String value) {
		DAOFilterConditionValue c = new DAOFilterConditionValue();
		c.Ordinal = ordinal;
		c.Value = value;
		return c;
	}
	
	// TODO: Change to be called only when Filter/Refresh are pressed?
	public void updateDynamicOptions() {
		// The null check in the loop condition ends the loop at once when no conditions were
		// loaded; only conditions with a positive optionFilterId are refreshed.
		for (int a = 0; conditionInfo != null && a < conditionInfo.length; a++) {
			FilterCondition fc = conditionInfo[a];
			if (fc.optionFilterId > 0) {
				fc.updateDynamicOptions();
			}
		}
	}

	public void filterConditionListSelectedConditionValues(
			Vector selectedConditionValues) {
		// Identify conditions whose values have changed and refresh if any did.
		if (conditionInfo != null && 0 != conditionInfo.length && selectedConditionValues != null) {
			// Compares old and new values position by position, so selectedConditionValues must
			// have at least as many entries as conditionInfo, in the same order.
			boolean changed = false;
			for (int a = 0; a < conditionInfo.length; a++) {
				FilterCondition fc = conditionInfo[a];
				DAOFilterConditionValue oldValue, newValue;
				oldValue = (DAOFilterConditionValue)filterConditionValues.elementAt(a);
				newValue = (DAOFilterConditionValue)selectedConditionValues.elementAt(a);
				String o = oldValue.Value, n = newValue.Value;
				// Only type 5 and type 16 conditions count as changes, and null is treated as "0";
				// for example, null and "0" match, while "0" and "3" trigger a refresh.
				if (5 == fc.type || 16 == fc.type) {
					if (o == null)
						o = "0";
					if (n == null)
						n = "0";
					if (!o.equals(n))
						{changed = true; break;}
				}
			}
			if (changed) {
				Vector copies = new Vector();
				for (int a = 0; a < selectedConditionValues.size(); a++)
					copies.add(((DAOFilterConditionValue)selectedConditionValues.elementAt(a)).clone());
				filterConditionValues = copies;
				// Merges the new values into the last run's conditions, then Refresh reruns it
				// from page 1.
				lastRunInfo.ConditionValues = updateConditionListWithNewValues(lastRunInfo.ConditionValues, filterConditionValues);
				Refresh(null);
			}
		}
	}

	/**
	 * Updates currentResultValues in place, matching by Ordinal; for example, current [1:"a",
	 * 3:"x"] merged with [3:"y", 4:"z"] gives [1:"a", 3:"y", 4:"z"].
	 */
	Vector updateConditionListWithNewValues(Vector currentResultValues, Vector annexingValues) {
		for (int a = 0; a < annexingValues.size(); a++) {
			DAOFilterConditionValue newDCV = (DAOFilterConditionValue)annexingValues.elementAt(a);
			boolean included = false;
			for (int b = 0; b < currentResultValues.size(); b++) {
				DAOFilterConditionValue oldDCV = (DAOFilterConditionValue)currentResultValues.elementAt(b);
				if (oldDCV.Ordinal == newDCV.Ordinal) {
					oldDCV.Value = newDCV.Value;
					included = true;
					break;
				}
			}
			if (!included)
				currentResultValues.add(newDCV);
		}
		return currentResultValues;
	}
	
	/**
	 * Makes each configured index ordinal carry _indexIdValue, either by overwriting an existing
	 * value or by inserting a new one.
	 */
	private void updateConditionList(DAOFilterRunInfo fgi){
		if(fgi.ConditionValues == null)
			fgi.ConditionValues = new Vector();
		
		// Check if indexIdOrdinal is found in the ConditionValue vector
		int lastOrdinalIndex = fgi.ConditionValues.size();
		boolean found = false;
		for (Enumeration e = _indexIdOrdinals.elements(); e.hasMoreElements();) {
			int  indexIdOrdinal = Integer.parseInt( e.nextElement().toString());
			found = false;
			for (int index = 0; index < lastOrdinalIndex; index++) {
				DAOFilterConditionValue conditionValue = fgi.ConditionValues.elementAt(index);
				if( conditionValue.Ordinal == indexIdOrdinal){
					found = true;
					conditionValue.Value = _indexIdValue;
					break;
				}
			}
			// Index ID ordinal not found, insert it at its ordinal position
			if(!found){
				DAOFilterConditionValue conditionValue = prepareCondition(indexIdOrdinal, _indexIdValue );
				// The insert position is ordinal minus one and must lie between 0 and the current
				// size; for example, ordinal 3 with two existing values appends at index 2.
				fgi.ConditionValues.add(indexIdOrdinal - 1, conditionValue);
			}
		}
	}
	
	// Static method to be used elsewhere too
	public static String getSearchPhrase(String searchPhrase, boolean transformForFTS, boolean prefixOnly) {
		// A null or blank phrase is returned as is; a phrase containing a double quote is returned
		// trimmed and otherwise unchanged.
		if (null == searchPhrase)
			return searchPhrase;
		searchPhrase = searchPhrase.trim();
		if (0 == searchPhrase.length())
			return searchPhrase;
			if (-1 == searchPhrase.indexOf("\"", 0)) {
				// For "red car": full text gives the FTS form, prefixOnly gives "red car%", and
				// otherwise "%red car%".
				if (transformForFTS)
					searchPhrase = transformFTS(searchPhrase);
				else if (prefixOnly) 
					searchPhrase = searchPhrase + "%";
				else
					searchPhrase = "%" + searchPhrase + "%";
			}
		return searchPhrase;
	}

	/**
	 * Wraps each word as a quoted prefix term and joins the terms with OR; "red car" becomes
	 * "red*" OR "car*", each term in double quotes; if there are no words, the result is null.
	 */
	private static String transformFTS(String phrase) {
		String newPhrase = null;
		if (null == phrase)
			return phrase;
		String[] words = Application.getTheApp().GetDeviceFactory().GetUtil().stringToWords(phrase);
		int wordCount = words.length;
		if (0 < wordCount) {
			StringBuffer pureWords = new StringBuffer();
			for (int a = 0; a < wordCount; a++) {
				pureWords.append("\"");
				pureWords.append(words[a]);
				pureWords.append("*\"");
				if (a != wordCount - 1)
					pureWords.append(" OR ");
			}
			newPhrase = pureWords.toString();
		}
		return newPhrase;
	}

	public void Load(Cookie cookie, int dataId) {
		Vector searchConditionList = null;
		// Nothing loads unless the context filter is on or dataId is positive; with dataId 42 and
		// no context filter, the search is ordinal 1 = "42".
		if (useCtxFilter || dataId > 0) {
			if (!useCtxFilter) {
				searchConditionList = new Vector(1);
				searchConditionList.addElement(prepareCondition(1, Integer.toString(dataId)));
			}
			if (showConditions) {
				if (null == searchConditionList)
					searchConditionList = new Vector();
				// Vector.addAll adds the same condition value objects, not copies, so later
				// changes to filterConditionValues are seen by this list.
				searchConditionList.addAll(filterConditionValues);
			}
			Load(searchConditionList);
		}
	}
	
	private void Load(String searchPhrase) {
		Vector searchConditionList = new Vector(1);
		int activeFilterId = alternateFilter;
		if(freeSearch && FormatSearchString){
			if( activeFilterId <= 0 )
				activeFilterId= getDataSourceId();
			// The full-text form is used when the filter is not local or offline use is not
			// allowed for it; instant-on searches use the prefix form otherwise.
			boolean transformFTS = (!(Application.getTheOfflineHelper().IsLocal(activeFilterId)) || !(Application.AllowOffline(Integer.toString(activeFilterId))));
			searchPhrase = TableView.getSearchPhrase(searchPhrase, transformFTS, isInstantOn);
		}
		searchConditionList.addElement(prepareCondition(1, searchPhrase));
		if (showConditions)
			searchConditionList.addAll(filterConditionValues);
		Load(searchConditionList);
	}
	
	private void Load(Vector searchConditionList) {
		// Every fresh load starts at page 1 with no sorting.
		LoadPage(1, searchConditionList, null);
	}

	private void LoadPage(int pageNumber, Vector searchConditions, DAOFilterSortInfo sorting) {
		DAOFilterRunInfo fgi = new DAOFilterRunInfo();
		int activeFilterId = alternateFilter;
		if (activeFilterId <= 0)
			activeFilterId = getDataSourceId();
		fgi.FilterId = activeFilterId;
		if (useCtxTZ)
			fgi.ConvertLocal = true;
		// Check online versus offline mode; Then issue the query from here
		
		int netType = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
		// Indexed lists on non-BB devices run local SQL in sections instead of server-side paging.
		if(this.useIndexedList && netType != Constants.Device.BB){
			String sectionConditions = Application.getTheOfflineHelper().getSectionSQL(activeFilterId);
			// Condition values become positional SQL parameters in vector order, with null bound
			// as an empty string.
			String sc[] = new String[searchConditions.size()];
			for (int a = 0; a < searchConditions.size(); a++) {
				DAOFilterConditionValue cv = (DAOFilterConditionValue)searchConditions.elementAt(a);
				String value = cv.Value;	// Or Values?
				if (null == value)
					value = "";
				sc[a] = value;
			}
			DAOInstanceData data = StoreMgr.FilterResultStore.GetRowsForRawSQL("Select "+ sectionConditions, sc);
			int rowcount =0;
			if(data != null && data.RecordList != null)
				rowcount = data.RecordList.size();
			Hashtable ordinalSectionMarkers = new Hashtable(rowcount);
			int cols = _group.Fields.length;
			
			// Each section row gives an uppercased key in column 0 and a count in column 1; a
			// non-numeric count makes Integer.valueOf throw.
			for(int i =0; i<rowcount; i++){
				DAOInstanceData ins = data.RecordList.elementAt(i);
				DAOPropertyData keyCell = ins.DataList.elementAt(0); 
				DAOPropertyData countCell = ins.DataList.elementAt(1); 
				ordinalSectionMarkers.put(keyCell.Value.toUpperCase(), Integer.valueOf(countCell.Value));	
			}
			_devTableView.setSectionCount(ordinalSectionMarkers);
			
			// Segment
			try {
				// The filter id is matched case-insensitively against the comma-separated tracking
				// list, and a match sends an audit read action; any exception is caught and logged
				// so that tracking does not stop the load.
				boolean trackThisFilter = false;
				String filters = Constants.GlobalConfig.GetMCTrackFilters();
				String[] filtersList = Utilities.split_Str(filters, ",");
				int length = filtersList.length;
				for (int a = 0; a < length; a++) {
					if (filtersList[a].equalsIgnoreCase(Integer.toString(fgi.FilterId))) {
						trackThisFilter = true;
						break;
					}
				}
				
				if (trackThisFilter) {
					// Calling to audit api
					Object[] parameters = new Object[5];
					parameters[0] = String.valueOf(Constants.ActionId.ACTION_READ);
					parameters[1] = String.valueOf(fgi.FilterId);
					parameters[2] = "";
					parameters[3] = String.valueOf(Constants.ObjectIds.FILTER);
					parameters[4] = "0";
					CommMgr.executeCL(true, new Cookie("ACTION"), null, "auditAction", null, null, null, false, parameters);
				}
			} catch (Exception ex) {
				RenvoliaException.InnerException(ex);
			}

			// End segment
			
			fgi.ConditionValues = searchConditions;

			if (sorting != null) {
				fgi.SortColumns = new Vector(1);
				fgi.SortColumns.addElement(sorting);
			}
			fgi.PageInfo = null;// page
			String rawSQL =  Application.getTheOfflineHelper().getLocalSQL(activeFilterId);
			String sWhere = Application.getTheOfflineHelper().getSectionWhereSQL(activeFilterId);
			
			// Fills the section where-clause: @X1 becomes '#', @X2 becomes the next section
			// markers, and the clause replaces [SW] in the local SQL.
			sWhere = Utilities.replace(sWhere, "@X1", "'#'");
			String sectionMarkers = _devTableView.getSectionForNextPage();
			sWhere = Utilities.replace(sWhere, "@X2", sectionMarkers);
			rawSQL = Utilities.replace(rawSQL, "[SW]", sWhere);
			Vector params = new Vector(2);
			params.addElement(rawSQL);
			// The SQL and its section list travel in the cookie and come back to Notify, which
			// passes them to show as the tag.
			params.addElement("'#'," + sectionMarkers);
			
			// The cookie key carries the page number that Notify parses and hands to loadData.
			RunFilterSQL(fgi, true, rawSQL, new Cookie("EZREADER_RUN_FILTER", Integer.toString(pageNumber) , params));
			
		} else{
			fgi.ConditionValues = searchConditions;
			
			// A page size of 0 leaves PageInfo null, so the filter runs without paging and onPage
			// does nothing.
			if (pageSize > 0) {
				DAOFilterPageInfo pi = new DAOFilterPageInfo();
				pi.PageSize = pageSize;
				pi.PageNumber = pageNumber;
				fgi.PageInfo = pi;
			}
			if (sorting != null) {
				fgi.SortColumns = new Vector(1);
				fgi.SortColumns.addElement(sorting);
			}
			RunFilter(fgi, true);
		}
	}

	private void RunFilterSQL(DAOFilterRunInfo fgi, boolean shouldReset,
			String sql, Cookie cookie) {
		try {
			// Same steps as RunFilter except that the caller supplies the cookie; lastRunInfo is
			// set and _isInCall raised before the asynchronous call, and Notify clears _isInCall.
			if (shouldReset)
				Reset();
			_devTableView.setEmptyString("Loading...");
			//Update the filtercondition vector to have the latest indexId
			if(cd_ShowHeaderScrolled)
						updateConditionList(fgi);
			this.lastRunInfo = fgi;
			// With no PageInfo, the cookie key is 0.
			int pageIndex = (fgi.PageInfo != null) ? fgi.PageInfo.PageNumber : 0;
			_isInCall = true;
			CommMgr.execute(true, cookie == null ? new Cookie("EZREADER_RUN_FILTER", Integer.toString(pageIndex)) : cookie,
					"EZREADER_RUN_FILTER", this, new Object[] { fgi });
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
			setStatus("Failed to load data. Error - " + ex.toString(), 3);
		}

	}
	
	private void RunFilter(DAOFilterRunInfo fgi, boolean shouldReset) {
		try {
			if (shouldReset)
				Reset();
			_devTableView.setEmptyString("Loading...");
			//Update the filtercondition vector to have the latest indexId
			if(cd_ShowHeaderScrolled)
						updateConditionList(fgi);
			this.lastRunInfo = fgi;
			int pageIndex = (fgi.PageInfo != null) ? fgi.PageInfo.PageNumber : 0;
			_isInCall = true;
			CommMgr.execute(true, new Cookie("EZREADER_RUN_FILTER", Integer
					.toString(pageIndex)), "EZREADER_RUN_FILTER", this,
					new Object[] { fgi });
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
			setStatus("Failed to load data. Error - " + ex.toString(), 3);
		}
	}

	private void loadData(Response response, int pageNumber, Object tag) {
		// LoadCompData sets growingList to true, so after Render this reset is skipped and each
		// response is passed to show without clearing first.
		if (!growingList)
			Reset();
		ErrorObject error = response.getError();
		// Any nonzero error code ends processing with a level-3 status, leaving the view as it
		// was.
		if (error.getErrorCode() != 0) {
			setStatus("Failed to load data. Error - " + error.getErrorCode()
					+ ", " + error.getErrorMsg(), 3);
			return;
		}
		DAOInstanceData data = (DAOInstanceData) response.getRetObject();
		if (data == null) {
			setStatus("Failed to load data.", 3);
			return;
		}
		boolean hasMore = true;
		// True only from page 2 onwards; page 1 gives false.
		boolean firstPage = pageNumber > 1;
		//applying filterActionMethod filter on data
		if(this.filterActionMethod != null && this.filterActionMethod.length() > 0)
		   data = FilterRequestLocal.FilterActionMethod(data, this.filterActionMethod);

		int rowCount = data.RecordList != null ? data.RecordList.size() : 0;
		// With page size 20, a response of 21 rows shows 20 with hasMore true, and a response of
		// 20 or fewer rows shows them all with hasMore false.
		if (pageSize > 0 && rowCount > pageSize) {
			rowCount = pageSize;
		} else {
			hasMore = false;
		}
		// Indexed lists show every returned row, ignoring the page-size cap.
		if(useIndexedList && data.RecordList != null)
			rowCount = data.RecordList.size();
		Vector v = new Vector(rowCount);
		int cols = _group.Fields.length;
		for (int a = 0; a < rowCount; a++) {
			DAOInstanceData ins = data.RecordList.elementAt(a);
			// Only the first record's column count is checked against the group's field count; a
			// mismatch aborts with a status message and no rows shown.
			if (0 == a && ins.DataList.size() != cols) {
				setStatus("Failed to load data.", 3);
				return;
			}
			// One extra slot at index cols holds the instance id under uid "-1", which getValue
			// passes through unchanged.
			FieldValue[] fv = new FieldValue[cols + 1];
			for (int b = 0; b < cols; b++) {
				DAOPropertyData pdu = ins.DataList.elementAt(b);
				DAOADTGroupProperty field = _group.Fields[b];
				String val;
				// Date, date-time and time values are converted to ticks
				if (Constants.PropertyType.PT_DATETIME == field.Type || Constants.PropertyType.PT_DATE == field.Type
					|| Constants.PropertyType.PT_TIME == field.Type) {
					// Date, date-time and time values are stored as ticks converted from their
					// JSON string form.
					val = Utilities.jsonStringToDateTicks(pdu.Value);
				}
				else
					val = pdu.Value;
				fv[b] = new FieldValue(pdu.getUId(), val);
			}
			fv[cols] = new FieldValue("-1", Integer.toString(ins.InstanceId));

			v.addElement(fv);
		}

		_devTableView.setEmptyString(norowmsg);
		_devTableView.show(v, tag);
		// Stored so that onPage can step from the page just shown.
		this.pageNumber = pageNumber;
		_devTableView.setPageInfo(firstPage, hasMore);
		setLoadCompleted();
	}

	public void Reset() {
		_devTableView.resetData();
	}

	public void getIndexData(String indexid){
		
		RunFilter(lastRunInfo, false);
		return;
	
	}
	
	public void onPage(String direction) {
		// Prev decrements and any other direction increments; from page 1, Prev gives 0 and
		// returns without loading.
		int pageNumber = this.pageNumber;
		if (Constants.PageDirection.Prev.equals(direction))
			pageNumber--;
		else
			pageNumber++;
		if (pageNumber <= 0)
			return;	// Message
		// Paging works only when the last run had PageInfo, that is, when pageSize is positive.
		if (lastRunInfo != null && lastRunInfo.PageInfo != null) {
			lastRunInfo.PageInfo.PageNumber = pageNumber;
			RunFilter(lastRunInfo, false);	// ?
		}
		return;
	}
	
	public void onSectionPage(String currentSectionKey, String subsequentSection) {
		// Section runs carry no paging, so the SQL placeholders alone select the rows: @X1 and @X2
		// are filled with the given section keys.
		lastRunInfo.PageInfo = null;
		String rawSQL =  Application.getTheOfflineHelper().getLocalSQL(lastRunInfo.FilterId);
		String sWhere = Application.getTheOfflineHelper().getSectionWhereSQL(lastRunInfo.FilterId);
		
		sWhere = Utilities.replace(sWhere, "@X1", currentSectionKey);
		sWhere = Utilities.replace(sWhere, "@X2", subsequentSection);
		rawSQL = Utilities.replace(rawSQL, "[SW]", sWhere);
		Vector params = new Vector(2);
		params.addElement(rawSQL);
		params.addElement(currentSectionKey + "," + subsequentSection);
		Cookie ck = new Cookie("EZREADER_RUN_FILTER", Integer.toString(lastRunInfo.PageInfo != null ? lastRunInfo.PageInfo.PageNumber : 0), params);
		
		RunFilterSQL(lastRunInfo, false, rawSQL, ck);	// ?
		return;
	}
	
	public void onSort(String columnId, int direction) {
		// The sort uses property id -1 and no path; the load restarts at page 1 with the last
		// run's conditions.
		DAOFilterSortInfo order = new DAOFilterSortInfo();
		order.PropertyId = -1;
		order.PropertyPath = null;
		order.Direction = direction;
		order.Order = 1;
		LoadPage(1, lastRunInfo != null ? lastRunInfo.ConditionValues : null, order);
		return;
	}

	public  void setValue(String uid, String value) {
		// do nothing
		return;
	}
	
	/**
	 * A numeric property id is translated to its field uid; an unmatched uid is passed on as is,
	 * and "-1" reads the instance id stored by loadData.
	 */
	public String getValue(String uid) {
		if (!uid.equals("-1")) {
			if (null == _group || null == _group.Fields)
				return null;
			int cols = _group.Fields.length;
			for (int a = 0; a < cols; a++) {
				DAOADTGroupProperty p = _group.Fields[a];
				if (uid.equals(Integer.toString(p.Id))) {
					uid = p.getUId();
					break;
				}
			}
		}
		return _devTableView.getValue(uid);
	}
	
	public Object[] getValues() {
		return _devTableView.getValues();
	}

	public  void New() {
		// nothing to be done?, may be clear selections ?
		return;
	}
	
	public void notifyAction(String action) {
		// The action must be numeric, since parseInt throws otherwise; the Open action notifies
		// the layout cell with the event data property's value, and every other action goes to the
		// base class.
		int m = Integer.parseInt(action);
		if (m < 0 && m == Constants.PredefAction.Open) {
			String id = null;
			if (null != eventDataProp)
				id = this.getValue(eventDataProp);
			String iid = getValue("-1");
			if (null != iid)
				_layoutCell.Notify(Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_OPEN, eventDataProp, id, null);
			return;
		}
		super.notifyAction(action);
	}
	
	public void Invoke(Vector _contextList, int _contextNodeOrdinal, int result) {
		switch (result) {
			case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_SET_VALUE_WITH_COMPOSITE: {
				new TableView();
				// The DateWithPrevNext setting is passed to getRowsForRawSQL as the SQL, with the
				// non-null context values as its parameters.
				String dsid = getCDValue("DateWithPrevNext", null);
				int count = _contextList.size();
				ArrayList params = new ArrayList();
				for (int a = 0; a < count; a++) {
					LayoutContext lc = (LayoutContext)_contextList.elementAt(a);
					if (null != lc._value)
						params.add(lc._value.toString());
				}
				// If no context value is present, toArray fills the one-slot array with null, so
				// the query gets a single null parameter.
				getIdOfDisplayDate(dsid, (String[])params.toArray(new String[1]));
				// Shows the selected date, and getscrollHeaderVectorData also turns on index-id
				// injection for later runs.
				_devComposite.SetScrollHdrText(getscrollHeaderVectorData());
			}
			break;
			case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_LOAD: {
				// Resets the per-load flags so that a previous LOAD event's alternate filter and
				// instant-on setting do not carry over.
				isInstantOn = false;
				alternateFilter = -1;
				int count = _contextList.size();
				Vector filterValues = null;
				String freeValue = null;
				int values = 0;
				int freeText = -1;
				for (int a = 0; a < count; a++) {
					LayoutContext lc = (LayoutContext)_contextList.elementAt(a);
					if (null == lc._value)
						continue;
					// Context property -1 holds free-search text when freeSearch is on, and
					// otherwise a data id that must parse as an int.
					if (-1 == lc._contextPropId) {
						if (this.freeSearch)
							freeValue = lc._value.toString();
						else if(lc._value.toString().length()> 0)
							freeText = Integer.parseInt(lc._value.toString());
					}
					else if (501 == lc._contextPropId && null != lc._value)
						alternateFilter = Integer.parseInt(lc._value.toString());
					else if (Constants.Property.PROPID_DUMMY_IS_INSTANT_ON == lc._contextPropId && null != lc._value) {
						if (1 == Integer.parseInt(lc._value.toString())) {
							isInstantOn = true;
						}
					}
					else if (Constants.Property.PROPID_CONDITIONSET_CONDITION == lc._contextPropId) {
						filterValues = (Vector)lc._value;
					}
					else if (Constants.Property.PROPID_CONDITIONSET_ID == lc._contextPropId && lc._value != null) {
						freeValue = lc._value.toString();
						values = 1;
					}
				}
				// Priority is condition set id, then condition vector, then free search, then data
				// id; for example, a condition set id wins even if a condition vector is also
				// present.
				if (1 == values)
					Load(freeValue);
				else if (null != filterValues)
					Load(filterValues);
				else if (freeSearch)
					Load(freeValue);
				else
					Load(null, freeText);
			}
			break;
			default:
				super.Invoke(_contextList, _contextNodeOrdinal, result);
				break;
		}
	}

	public void LoadByKey(Cookie cookie, String value) {
	}
	
	/**
	 * True from sending a filter run until Notify receives its result.
	 */
	public boolean getIsInCall() {
		return _isInCall;
	}
	
	public void Notify(ExecutionContext executionContext, Response response) {
		Cookie cookie = (Cookie)executionContext.getCookie();
		// Responses marked as a server update are ignored.
		if (null != cookie.getExtra("server update")) {
			Integer.parseInt(cookie.getKey());
			return;
		}
		
		// Only filter-run responses load data: the key is the page number, and the data is the tag
		// handed on to show.
		if (cookie.getMethod().equals("EZREADER_RUN_FILTER")) {
			_isInCall = false;
			// key is the page number; data is the tag handed on to show.
			loadData(response, Integer.parseInt(cookie.getKey()), cookie.getData());
		}
	}
	
	public DAOInstanceData filterResult;
	/**
	 * Rebuilds the scroll header from the query rows: column 0 is the index id, column 2 the
	 * display date, and column 3 is "1" for the selected row; with several selected rows, the last
	 * one sets _indexIdValue, and an exception leaves the header partly built.
	 */
	public void getIdOfDisplayDate(String dsid,String[] s){
		try{
			filterResult = Application.getTheApp().GetDeviceFactory().GetStore().getRowsForRawSQL(dsid, s);
			_scrollHeaderVector.removeAllElements();
			for (int index = 0; index < filterResult.RecordList.size(); index++){
				String recordselected = filterResult.RecordList.elementAt(index).DataList.elementAt(3).Value;
				DAOInstanceData rs = filterResult.RecordList.elementAt(index);
				DAOPropertyData DateIdWithPrevNext  = rs.DataList.firstElement();
				DAOPropertyData DateInTodayActionDate  = rs.DataList.elementAt(2);
				String IndexId = DateIdWithPrevNext.Value;
				String date = DateInTodayActionDate.Value;
				boolean selected;
				if(recordselected.equals("1")){
					_indexIdValue= IndexId;
					selected = true;
				} else {
					selected = false;
				}
				ScrollHeader scrollHeaderstruct= new ScrollHeader (date,IndexId,selected);
				_scrollHeaderVector.add(scrollHeaderstruct);	
			}
			_scrollHeaderVector = _scrollHeaderVector;
		}
		catch(Exception e){
			RenvoliaException.InnerException(e);
		}
	}
	
	/**
	 * Returns the first selected date, or "" if none is selected; it also copies that entry's id
	 * into _indexIdValue and enables index-id injection for later runs.
	 */
	public String getscrollHeaderVectorData(){
		cd_ShowHeaderScrolled = true;
		String selectedDate = "";
		Vector scrollHeaderVector = getscrollHeaderData();
		int height = scrollHeaderVector.size();
		for(int i = 0 ; i< height;i++){
			if(((ScrollHeader)scrollHeaderVector.elementAt(i)).isSelected){
				selectedDate = ((ScrollHeader)scrollHeaderVector.elementAt(i)).displayDate;
				_indexIdValue = ((ScrollHeader)scrollHeaderVector.elementAt(i)).dateId;
				break;
			}
		}
		return selectedDate;
	}
	
	/**
	 * 1 moves the selection forward and -1 backward, wrapping at the ends, and 0 changes nothing;
	 * with three entries and the last selected, 1 selects the first and returns its date.
	 */
	public String doPrevNextOfDate(int adjacent){
		int height ;
		String shiftedDate = "";
		Vector scrollHeaderVector = getscrollHeaderData();
		switch(adjacent){
		case 0: 
			break;
		case 1:
			height = scrollHeaderVector.size();
			for(int i = 0 ; i< height;i++){
				if(((ScrollHeader)scrollHeaderVector.elementAt(i)).isSelected == true){
					((ScrollHeader)scrollHeaderVector.elementAt(i)).isSelected =false;
					int nextloc = (i+1 == height) ? 0 : i+1;
					((ScrollHeader)scrollHeaderVector.elementAt(nextloc)).isSelected =true;
					shiftedDate = ((ScrollHeader)scrollHeaderVector.elementAt(nextloc)).displayDate;
					_indexIdValue = ((ScrollHeader)scrollHeaderVector.elementAt(nextloc)).dateId;
					break;
				}
			}
			// When no entry was selected, the last entry's date is returned and no selection is
			// made; with no entries the date stays "".
			shiftedDate = ( shiftedDate == "" && height > 0) ? ((ScrollHeader)scrollHeaderVector.lastElement()).displayDate: shiftedDate;
			
			_scrollHeaderVector = scrollHeaderVector;	
			break;
		case -1:
			height = scrollHeaderVector.size(); 
			for(int i = height-1; i>= 0;i--){
				if(((ScrollHeader)scrollHeaderVector.elementAt(i)).isSelected == true){
					((ScrollHeader)scrollHeaderVector.elementAt(i)).isSelected =false;
					int prevloc = (i-1 == -1) ? height-1: i-1;
					((ScrollHeader)scrollHeaderVector.elementAt(prevloc)).isSelected =true;
					shiftedDate = ((ScrollHeader)scrollHeaderVector.elementAt(prevloc)).displayDate;
					_indexIdValue = ((ScrollHeader)scrollHeaderVector.elementAt(prevloc)).dateId;
					break;
				}
			}	
			shiftedDate = ( shiftedDate == "" && height > 0) ? ((ScrollHeader)scrollHeaderVector.firstElement()).displayDate: shiftedDate;
			_scrollHeaderVector = scrollHeaderVector;
			break;
		}
		return shiftedDate;
	} 
	// Holds one scroll header date entry
	public class ScrollHeader{
		
		/**
		 * Holds the shown date, the index id injected into filter conditions, and whether this
		 * entry is the current selection.
		 */
		ScrollHeader(String date, String id, boolean selected){
			displayDate= date;
			dateId = id;
			isSelected = selected;
		}
		
		public String displayDate = "";
		public String dateId = "";
		public boolean isSelected = false;
	}
}
