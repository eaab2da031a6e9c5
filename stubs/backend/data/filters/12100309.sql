-- Filter 12100309: a paper's abstract by the paper id (@p1), for the abstract view (layout 12100303).
SELECT paper_id AS "ID", title AS "12100360", abstract_text AS "1200011012"
FROM form_abstract
WHERE paper_id = CAST(@p1 AS INT)
