-- Announcements to every attendee (menus and notifications): the notifications list of the bell
-- and of layout 12000610 (filter 12000886), and the server's badge count NTF (filter 12001826).
CREATE TABLE announcement (
	id INT PRIMARY KEY,
	title VARCHAR(200) NOT NULL,
	body VARCHAR(2000),
	posted_at TIMESTAMP NOT NULL
);

INSERT INTO announcement (id, title, body, posted_at) VALUES
	(8101, 'Registration desk opens at 8:00', 'Badges can be picked up in the north lobby.', TIMESTAMP '2026-09-14 07:00:00'),
	(8102, 'Keynote moved to Hall B', 'The opening keynote starts at 9:30 in Hall B.', TIMESTAMP '2026-09-14 08:15:00'),
	(8103, 'Exhibitor reception tonight', 'Join the exhibitors at 18:00 on the main floor.', TIMESTAMP '2026-09-14 12:40:00');
