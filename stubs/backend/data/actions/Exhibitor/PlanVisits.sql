-- Action web service Exhibitor.asmx/PlanVisits (multi-select list layout 12100210, on the checked
-- rows). @id: each checked exhibitor in turn. The reply tells how many are in the plan.
MERGE INTO visit_plan (exhibitor_id) KEY (exhibitor_id) VALUES (CAST(@id AS INT));
SELECT COUNT(*) || ' exhibitors in your visit plan' FROM visit_plan
