-- Sync of object type 12000107 (abstracts of papers). First column: VERSION. Then the values of
-- the app's insert statement: id, paper id, title, text (with "[name]" picture markers).
-- Each row carries its pictures as nested records (12000107.records.sql).
SELECT version, id, paper_id, title, abstract_text
FROM paper_abstract
