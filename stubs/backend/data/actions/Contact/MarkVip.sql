-- Action web service Contact.asmx/MarkVip (contact form, layout 12100301): @id the contact.
UPDATE form_contact SET vip = 1 WHERE id = @id;
SELECT name || ' is now a VIP' FROM form_contact WHERE id = @id
