-- Service.asmx/DeleteInstance of a contact (object type 12100307): @id the contact.
DELETE FROM form_contact WHERE id = @id
