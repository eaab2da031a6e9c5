-- Log-in: the terms-and-conditions settings (object type 30: synced into the app's GlobalConfig)
-- and the password-reset requests (layout 12000834, action Reader.asmx/ResetPassword).

-- An empty message means no terms to accept; once it holds a text, the app shows the terms
-- (ADDTAndC) at the next log-in after its settings sync. The link of the message is the URL.
INSERT INTO global_config (id, name, config_value) VALUES
	(2045, 'MCTnCMessage', ''),
	(2048, 'MCTnCUrl', 'http://www.etaf2019.example/terms.html');

-- A reset request: the code of the link sent to the user's e-mail address.
CREATE TABLE password_reset (
	id INT AUTO_INCREMENT PRIMARY KEY,
	user_id INT NOT NULL,
	code VARCHAR(36) NOT NULL,
	requested_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
