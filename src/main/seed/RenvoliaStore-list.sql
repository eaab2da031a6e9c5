-- Lists (backend layouts 12000701 and 12100201-12100210), run after RenvoliaStore.sql: the local
-- filters they read and the section SQL of the indexed (A-Z) lists.

-- An indexed list counts its rows per section ("Select " + cSectionSQL: rows of section key and
-- count, the key being a letter A-Z or anything else for '#') and loads them section by section:
-- [SW] in cLocalSQL becomes cSectionWhereSQL, whose @X1 and @X2 are the first section and the one
-- after the last, as quoted letters ('' = to the end). Both take the list's condition values as
-- @pm1, @pm2, ... like cLocalSQL. The app loads them at start (Application.Start).
ALTER TABLE FilterStore ADD COLUMN cSectionSQL TEXT;
ALTER TABLE FilterStore ADD COLUMN cSectionWhereSQL TEXT;

-- Exhibitors A-Z (layout 12100203), from the synced table exhibitor; @pm1 = the search phrase
-- ('' = all, else a LIKE pattern).
INSERT INTO FilterStore (cid, cLocalSQL, cgroup, cSectionSQL, cSectionWhereSQL) VALUES
	(12100205,
		'SELECT id, name, booth, category FROM exhibitor WHERE (@pm1 = '''' OR name LIKE @pm1) AND [SW] ORDER BY CASE WHEN upper(substr(name, 1, 1)) BETWEEN ''A'' AND ''Z'' THEN upper(substr(name, 1, 1)) ELSE ''#'' END, name',
		'{"Id":12100226,"Name":"Exhibitors A-Z","ObjectType":10062,"Fields":[{"Id":1006200,"Type":10,"ObjectType":10062},{"Id":1006201,"Type":4},{"Id":1006202,"Type":4},{"Id":1006203,"Type":4}]}',
		'CASE WHEN upper(substr(name, 1, 1)) BETWEEN ''A'' AND ''Z'' THEN upper(substr(name, 1, 1)) ELSE ''#'' END AS k, COUNT(*) FROM exhibitor WHERE (@pm1 = '''' OR name LIKE @pm1) GROUP BY k',
		'CASE WHEN upper(substr(name, 1, 1)) BETWEEN ''A'' AND ''Z'' THEN upper(substr(name, 1, 1)) ELSE ''#'' END >= @X1 AND (@X2 = '''' OR CASE WHEN upper(substr(name, 1, 1)) BETWEEN ''A'' AND ''Z'' THEN upper(substr(name, 1, 1)) ELSE ''#'' END < @X2)');
