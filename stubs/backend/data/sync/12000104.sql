-- Sync of object type 12000104 (sync interval per object type, the app's MCSyncObjectExt).
-- First column: VERSION; then the object type (the instance id) and the interval in seconds.
SELECT version, object_type, seconds
FROM sync_interval
