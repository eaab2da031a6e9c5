-- Forms and their actions (layouts 12100300-12100302): contacts (object type 12100307), papers
-- with abstracts (12000111, 12000116) and the user's to-do items (12000099).

-- Contacts, edited in the contact form (layout 12100301) through Service.asmx Create, Update and
-- DeleteInstance. Dates are kept as DATE, TIMESTAMP and TIME; the app shows and sends them in
-- its MCDateFormat / MCTimeFormat patterns.
CREATE TABLE form_contact (
	id INT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(100) NOT NULL,
	email VARCHAR(200),
	age INT,
	rating DECIMAL(4, 1),
	category INT,
	vip INT DEFAULT 0 NOT NULL,
	birthday DATE,
	meeting TIMESTAMP,
	call_at TIME,
	pin VARCHAR(20),
	notes VARCHAR(2000),
	profile VARCHAR(2000),
	photo VARCHAR(200),
	member_since VARCHAR(20),
	organizer VARCHAR(200),
	invited INT DEFAULT 0 NOT NULL
);
ALTER TABLE form_contact ALTER COLUMN id RESTART WITH 100;

INSERT INTO form_contact (id, name, email, age, rating, category, vip, birthday, meeting, call_at, pin, notes,
		profile, photo, member_since, organizer) VALUES
	(1, 'Ada Byron', 'ada@example.org', 36, 4.5, 3, 0, DATE '1988-12-10', TIMESTAMP '2026-09-14 09:30:00',
		TIME '14:30:00', '4711', 'Met at the keynote.',
		'<b>Speaker</b> on engines<img src="images/exhibitor_1.png">', 'images/exhibitor_2.png', '2019',
		'events@example.org'),
	(2, 'Ben Carter', 'ben@example.org', 41, 3.0, 1, 0, NULL, NULL, NULL, NULL, NULL,
		NULL, NULL, '2024', 'events@example.org');

-- Papers (confex papers, 12000111; the synced papers of data-local.sql, by their ids) shown in the
-- paper form (layout 12100302) that the paper screen's Details action opens; an abstract left out
-- of the paper is fetched as its own object (12000116, keyed by the paper id).
CREATE TABLE form_paper (
	id INT PRIMARY KEY,
	title VARCHAR(200) NOT NULL,
	authors VARCHAR(200),
	abstract_html VARCHAR(4000)
);
INSERT INTO form_paper (id, title, authors, abstract_html) VALUES
	(3101, 'Sensors at sea', 'G. Hopper', '<p>Forty buoys logged the harbour for a year.</p>'),
	(3102, 'Packing less air', 'A. Moss', NULL);

CREATE TABLE form_abstract (
	paper_id INT PRIMARY KEY,
	title VARCHAR(200),
	abstract_text VARCHAR(4000),
	version BIGINT DEFAULT NEXT VALUE FOR sync_version ON UPDATE NEXT VALUE FOR sync_version
);
INSERT INTO form_abstract (paper_id, title, abstract_text) VALUES
	(3101, 'Sensors at sea', '<p>Forty buoys logged the harbour for a year.</p>'),
	(3102, 'Packing less air', 'Smaller boxes fill fewer trucks.');

-- The attendees' to-do items (12000099), which the paper form's "Add to my to-do" action adds to
-- and the app uploads by forward sync (with their string id and user).
CREATE TABLE form_todo (
	id INT AUTO_INCREMENT PRIMARY KEY,
	seq INT,
	cid VARCHAR(40),
	attendee_id INT,
	object_type INT,
	object_id INT,
	visited INT DEFAULT 0 NOT NULL,
	version BIGINT DEFAULT NEXT VALUE FOR sync_version ON UPDATE NEXT VALUE FOR sync_version
);
ALTER TABLE form_todo ALTER COLUMN id RESTART WITH 9000;
