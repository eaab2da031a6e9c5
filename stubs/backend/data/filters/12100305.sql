-- Filter 12100305: one contact by id (@p1), for the contact form (layout 12100301): its fields in
-- the form's order.
SELECT id AS "ID", name AS "12100340", email AS "12100341", age AS "12100342", rating AS "12100343",
	category AS "12100344", vip AS "12100345", birthday AS "12100346", meeting AS "12100347",
	call_at AS "12100348", pin AS "12100349", notes AS "12100350", profile AS "12100351",
	photo AS "12100352", member_since AS "12100353", organizer AS "12100354"
FROM form_contact
WHERE id = CAST(@p1 AS INT)
