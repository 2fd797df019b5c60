package tools.techno.videoringtoneforincomingcall.other.module5;

/**
 * One email row of the contacts provider: the contact id and the address.
 */
public class EmailEntry {
    private int id;
    private String mail;

    public EmailEntry(int id, String mail) {
        this.id = id;
        this.mail = mail;
    }

    public int getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }
}
