-- Sync of object type 10062 (exhibitors).
-- First column: VERSION. Then the values the app's insert statement for this type takes, in
-- order; the first of them is the instance id.
SELECT version, id, name, booth, category, website, logo
FROM exhibitor
