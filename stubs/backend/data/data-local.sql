-- Local methods of ActionRequestLocal (layouts 12100600-12100612): the attendees and papers the app
-- syncs into its tables attendee (23001) and confexpaper (12000111), the leads and menu-click audits
-- it uploads by forward sync (12000074, 12000004), and the stops recorded by scanning an appointment
-- (filter 12006363, on the appointments of data-sync.sql).

-- Attendees (object type 23001); 1001 and 1002 are the users of users.txt.
CREATE TABLE attendee (
	id INT PRIMARY KEY,
	registration_id VARCHAR(40) NOT NULL,
	first_name VARCHAR(100),
	last_name VARCHAR(100),
	company VARCHAR(200),
	title VARCHAR(100),
	email VARCHAR(200),
	phone VARCHAR(40),
	alias VARCHAR(100),
	user_cid VARCHAR(40),
	version BIGINT DEFAULT NEXT VALUE FOR sync_version ON UPDATE NEXT VALUE FOR sync_version
);

INSERT INTO attendee (id, registration_id, first_name, last_name, company, title, email, phone, alias, user_cid) VALUES
	(1001, 'R-1001', 'Demo', 'Attendee', 'Example Events', 'Visitor', 'demo@example.org', '555-0100', 'demo', 'U-1001'),
	(1002, 'R-1002', 'Erin', 'Exhibitor', 'Acme Robotics', 'Sales lead', 'erin@acme-robotics.example', '555-0102', 'erin', 'U-1002'),
	(2001, 'R-2001', 'Grace', 'Hopper', 'Harbor Labs', 'Engineer', 'grace@harborlabs.example', '555-0201', 'grace', 'U-2001'),
	(2002, 'R-2002', 'Alan', 'Moss', 'Moss and Sons', 'Buyer', 'alan@moss.example', '555-0202', 'alan', 'U-2002');

-- Papers (confex papers, object type 12000111): the number is the paper's id in the paper system
-- (numeric: the device calendar keys a paper's event by it); with time and room.
CREATE TABLE confex_paper (
	id INT PRIMARY KEY,
	paper_number VARCHAR(20),
	title VARCHAR(200) NOT NULL,
	authors VARCHAR(200),
	start_time TIMESTAMP,
	end_time TIMESTAMP,
	location VARCHAR(200),
	version BIGINT DEFAULT NEXT VALUE FOR sync_version ON UPDATE NEXT VALUE FOR sync_version
);

INSERT INTO confex_paper (id, paper_number, title, authors, start_time, end_time, location) VALUES
	(3101, '101', 'Sensors at sea', 'G. Hopper', TIMESTAMP '2019-05-15 11:00:00', TIMESTAMP '2019-05-15 11:30:00', 'Room 103'),
	(3102, '102', 'Packing less air', 'A. Moss', TIMESTAMP '2019-05-16 10:00:00', TIMESTAMP '2019-05-16 10:30:00', 'Room 104');

-- Leads the exhibitors captured on their devices (uploads of object type 12000074).
CREATE TABLE lead (
	id INT PRIMARY KEY,
	cid VARCHAR(40) NOT NULL,
	attendee_id INT,
	registration_id VARCHAR(40),
	name VARCHAR(200),
	company VARCHAR(200),
	title VARCHAR(100),
	email VARCHAR(200),
	phone VARCHAR(40),
	notes VARCHAR(2000),
	user_id VARCHAR(40),
	user_cid VARCHAR(40),
	origin INT,
	uploaded_at TIMESTAMP
);

-- Menu clicks and tracked lists the app audited (uploads of object type 12000004); created in ms.
CREATE TABLE audit (
	id INT PRIMARY KEY,
	action VARCHAR(40),
	detail VARCHAR(200),
	page VARCHAR(40),
	type VARCHAR(40),
	resource VARCHAR(200),
	user_id VARCHAR(40),
	created BIGINT
);

-- Stops recorded at an appointment by scanning its code.
CREATE TABLE appointment_stop (
	id INT AUTO_INCREMENT PRIMARY KEY,
	appointment_id INT NOT NULL,
	scanned_at TIMESTAMP NOT NULL
);
