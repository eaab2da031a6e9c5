-- Action web service Contact.asmx/RemoveVip (contact form, layout 12100301): @id the contact.
UPDATE form_contact SET vip = 0 WHERE id = @id;
SELECT name || ' is no longer a VIP' FROM form_contact WHERE id = @id
