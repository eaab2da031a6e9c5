-- Venues of the event (form layout 12100403, filter 12100410): where each one is, for the map.
CREATE TABLE venue (
	id INT PRIMARY KEY,
	name VARCHAR(200) NOT NULL,
	address VARCHAR(400),
	latitude DECIMAL(9, 6),
	longitude DECIMAL(9, 6)
);

INSERT INTO venue (id, name, address, latitude, longitude) VALUES
	(9101, 'Main Exhibition Hall', '2301 S Lake Shore Dr, Chicago, IL 60616', 41.851689, -87.616074),
	(9102, 'Conference Center', '301 E Cermak Rd, Chicago, IL 60616', 41.852873, -87.619254);
