-- Action web service Exhibitor.asmx/RecordVisit (list layout 12000701, on a selected row).
-- @id: the selected exhibitor. The visit count is kept with the exhibitor.
-- The row a SELECT returns gives the reply: column 1 the message shown, column 2 the event data.
UPDATE exhibitor SET visits = visits + 1 WHERE id = @id;
SELECT 'Visit to ' || name || ' recorded (' || visits || ' so far)' FROM exhibitor WHERE id = @id
