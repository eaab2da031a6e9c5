-- Filter 12000886: the notifications (announcements), newest first; the bell shows when there
-- is one, and the list of layout 12000610 shows them.
SELECT id AS "ID", title AS "12100161", body AS "12100162"
FROM announcement
ORDER BY posted_at DESC
