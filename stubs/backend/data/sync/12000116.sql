-- Sync of object type 12000116 (a paper's abstract, keyed by the paper id), fetched by the paper
-- form's "View abstract" action (12000438) when the paper has no abstract text.
-- First column: VERSION. Then the values of the app's insert statement: paper id, title, text.
SELECT version, paper_id, title, abstract_text
FROM form_abstract
