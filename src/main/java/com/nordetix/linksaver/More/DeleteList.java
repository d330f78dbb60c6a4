package com.nordetix.linksaver.More;

/**
 * One row of delete_list_table: the id, as text, of a link marked for deletion.
 */
public class DeleteList {
    private String id;

    public DeleteList(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
