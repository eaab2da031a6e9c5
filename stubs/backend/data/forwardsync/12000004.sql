-- Upload of the menu-click tracking (object type 12000004): each row the app sends (id, action,
-- detail, page, type, resource, user_id, created) is kept in AUDIT; its id goes back, and the app
-- deletes its copy.
MERGE INTO audit (id, action, detail, page, type, resource, user_id, created) KEY (id)
	VALUES (CAST(@id AS INT), @action, @detail, @page, @type, @resource, @user_id, CAST(@created AS BIGINT));
SELECT id FROM audit WHERE id = CAST(@id AS INT)
