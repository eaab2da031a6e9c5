-- Action web service Paper.asmx/AddToDo (paper form, layout 12100302): @id the paper, added to the
-- to-do items (once). The app then syncs the to-do items (12000099).
INSERT INTO form_todo (seq, object_type, object_id)
SELECT t.seq, 12000111, CAST(@id AS INT) FROM (SELECT COALESCE(MAX(seq), 0) + 1 AS seq FROM form_todo) t
WHERE NOT EXISTS (SELECT 1 FROM form_todo WHERE object_type = 12000111 AND object_id = CAST(@id AS INT));
SELECT 'Added to your to-do list: ' || title FROM form_paper WHERE id = CAST(@id AS INT)
