-- Filter 12100306: one paper by id (@p1), for the paper form (layout 12100302).
SELECT id AS "ID", title AS "12100360", authors AS "12100361", abstract_html AS "1200011012"
FROM form_paper
WHERE id = CAST(@p1 AS INT)
