-- Sync of object type 30 (settings): rows for the app's table GlobalConfig
-- (cGlobalConfigId, cName, cValue).
-- First column: VERSION; then the values in that order, the first being the instance id.
SELECT version, id, name, config_value
FROM global_config
