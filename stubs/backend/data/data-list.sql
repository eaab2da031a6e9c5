-- Lists (layouts 12000701 and 12100201-12100210): the agenda's sessions and the exhibitors a user
-- plans to visit. Run after data.sql (exhibitors).

-- Agenda sessions (object type 23003), synced into the app's table conferenceevent. The agenda list
-- (layout 12100207) shows one day at a time; its days come from the synced sessions.
CREATE TABLE conference_event (
	id INT PRIMARY KEY,
	topic VARCHAR(200) NOT NULL,
	description VARCHAR(2000),
	start_time TIMESTAMP NOT NULL,
	end_time TIMESTAMP,
	location VARCHAR(200),
	track VARCHAR(100),
	version BIGINT DEFAULT NEXT VALUE FOR sync_version ON UPDATE NEXT VALUE FOR sync_version
);

INSERT INTO conference_event (id, topic, description, start_time, end_time, location, track) VALUES
	(12100261, 'Opening keynote', 'Where automation goes next.', TIMESTAMP '2019-05-14 09:00:00', TIMESTAMP '2019-05-14 10:00:00', 'Hall B', 'Plenary'),
	(12100262, 'Robots on the shop floor', 'Case studies from three plants.', TIMESTAMP '2019-05-14 11:00:00', TIMESTAMP '2019-05-14 12:00:00', 'Room 101', 'Automation'),
	(12100263, 'Cold chain logistics', 'Keeping food cold from farm to shelf.', TIMESTAMP '2019-05-15 09:30:00', TIMESTAMP '2019-05-15 10:30:00', 'Room 102', 'Logistics'),
	(12100264, 'Sensors that last', 'Designing for ten years in the field.', TIMESTAMP '2019-05-15 14:00:00', TIMESTAMP '2019-05-15 15:00:00', 'Room 101', 'Automation'),
	(12100265, 'Closing panel', 'What we learned this week.', TIMESTAMP '2019-05-16 16:00:00', TIMESTAMP '2019-05-16 17:00:00', 'Hall B', 'Plenary');

-- The exhibitors picked in the multi-select list "Plan visits" (layout 12100210, action
-- Exhibitor.asmx/PlanVisits).
CREATE TABLE visit_plan (
	exhibitor_id INT PRIMARY KEY
);
