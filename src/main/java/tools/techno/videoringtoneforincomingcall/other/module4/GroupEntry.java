/*
 * Links one contact row to the name of the group it belongs to; the constructor takes the group
 * name first, then the row.
 */
package tools.techno.videoringtoneforincomingcall.other.module4;

import tools.techno.videoringtoneforincomingcall.other.module5.MembeRModel;

public class GroupEntry {

    private MembeRModel row;
    private String group;

    public GroupEntry(String group, MembeRModel row) {
        this.row = row;
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    public MembeRModel getRow() {
        return row;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setRow(MembeRModel row) {
        this.row = row;
    }
}
