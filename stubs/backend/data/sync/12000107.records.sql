-- The pictures of abstract @id, nested in its synced row: the abstract's id, the picture's URL
-- (under the server's base URL @base) and its name, as the "[name]" marker in the text.
SELECT abstract_id, @base || '/' || file AS url, name
FROM abstract_image
WHERE abstract_id = @id
ORDER BY name
