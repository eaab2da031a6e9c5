-- Filter 12100304: contacts (list layout 12100300); a row opens the contact form.
-- @p1: the search phrase (null shows all).
SELECT id AS "ID", name AS "12100340", email AS "12100341"
FROM form_contact
WHERE SEARCH_MATCH(name || ' ' || COALESCE(email, ''), @p1)
ORDER BY name
