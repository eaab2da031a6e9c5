-- Action web service Reader.asmx/ResetPassword (reset-password form, layout 12000834), sent the
-- form's values: @v2300012 the user name. An unknown user name is a field error (-1010, invalid
-- instance data); otherwise a reset request is recorded and its link goes to the user.
SELECT -1010 AS "FieldError", 'User name' AS "Field" FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM app_user WHERE LOWER(login) = LOWER(@v2300012));
INSERT INTO password_reset (user_id, code)
SELECT id, CAST(RANDOM_UUID() AS VARCHAR(36)) FROM app_user WHERE LOWER(login) = LOWER(@v2300012);
SELECT 'A link to reset the password was sent to the e-mail address of ' || name || '.'
FROM app_user WHERE LOWER(login) = LOWER(@v2300012)
