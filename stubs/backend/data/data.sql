-- Data of the backend stand-in, run into its in-memory H2 database at start.
-- Every synced table has a VERSION column taken from the counter SYNC_VERSION on insert and on
-- update, so a sync returns only the rows changed after the version the app sends.
-- (The counter and the server's own tables, such as APP_USER and DELETED_OBJECT, are made by
-- BackendServer before this script runs.)

-- Exhibitors (object type 10062)
CREATE TABLE exhibitor (
	id INT PRIMARY KEY,
	name VARCHAR(200) NOT NULL,
	booth VARCHAR(20),
	category VARCHAR(100),
	website VARCHAR(200),
	logo VARCHAR(200),
	visits INT DEFAULT 0 NOT NULL,
	version BIGINT DEFAULT NEXT VALUE FOR sync_version ON UPDATE NEXT VALUE FOR sync_version
);

INSERT INTO exhibitor (id, name, booth, category, website, logo) VALUES
	(5001, 'Acme Robotics', 'A12', 'Automation', 'www.acme-robotics.example', 'images/exhibitor_1.png'),
	(5002, 'Blue Harbor Logistics', 'B03', 'Logistics', 'www.blueharbor.example', 'images/exhibitor_2.png'),
	(5003, 'Cedar Analytics', 'A07', 'Software', 'www.cedar-analytics.example', 'images/exhibitor_3.png'),
	(5004, 'Delta Sensors', 'C21', 'Automation', 'www.deltasensors.example', 'images/exhibitor_4.png'),
	(5005, 'Evergreen Packaging', 'B15', 'Packaging', 'www.evergreen-pack.example', 'images/exhibitor_1.png'),
	(5006, 'Fjord Energy', 'D02', 'Energy', 'www.fjord-energy.example', 'images/exhibitor_2.png'),
	(5007, 'Granite Security', 'C04', 'Software', 'www.granite-sec.example', 'images/exhibitor_3.png'),
	(5008, 'Helix Materials', 'A19', 'Materials', 'www.helix-materials.example', 'images/exhibitor_4.png'),
	(5009, 'Iris Optics', 'D11', 'Automation', 'www.iris-optics.example', 'images/exhibitor_1.png'),
	(5010, 'Juniper Cloud', 'B22', 'Software', 'www.junipercloud.example', 'images/exhibitor_2.png'),
	(5011, 'Kestrel Drones', 'C09', 'Automation', 'www.kestrel-drones.example', 'images/exhibitor_3.png'),
	(5012, 'Lumen Lighting', 'D17', 'Energy', 'www.lumen-lighting.example', 'images/exhibitor_4.png');

-- Settings the app keeps in its GlobalConfig table (object type 30)
CREATE TABLE global_config (
	id INT PRIMARY KEY,
	name VARCHAR(100) NOT NULL,
	config_value VARCHAR(4000),
	version BIGINT DEFAULT NEXT VALUE FOR sync_version ON UPDATE NEXT VALUE FOR sync_version
);

INSERT INTO global_config (id, name, config_value) VALUES
	(2037, 'MCDateFormat', 'EEEE, dd MMMM yyyy'),
	(2038, 'MCTimeFormat', 'HH:mm'),
	(2046, 'MCDefaultPageSize', '25'),
	(2049, 'MCiPhoneConfTZ', 'America/Chicago');

-- Ads shown in the screen headers (object type 20012). Pictures: 1 and 2 portrait (main and
-- alternate), 3 and 4 landscape; paths relative to the base URL.
CREATE TABLE ad (
	id INT PRIMARY KEY,
	advertiser_id INT NOT NULL,
	link_url VARCHAR(400),
	image1 VARCHAR(200),
	image2 VARCHAR(200),
	image3 VARCHAR(200),
	image4 VARCHAR(200),
	version BIGINT DEFAULT NEXT VALUE FOR sync_version ON UPDATE NEXT VALUE FOR sync_version
);

INSERT INTO ad (id, advertiser_id, link_url, image1, image2, image3, image4) VALUES
	(7001, 5001, 'http://www.acme-robotics.example', 'images/ad_1_portrait.png', '', 'images/ad_1_landscape.png', ''),
	(7002, 5006, 'http://www.fjord-energy.example', 'images/ad_2_portrait.png', '', 'images/ad_2_landscape.png', '');
