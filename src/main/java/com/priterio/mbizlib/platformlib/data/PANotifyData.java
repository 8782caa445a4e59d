/*
 * Plain string holder for a notice's type, registration date and new flag.
 */
package com.priterio.mbizlib.platformlib.data;

public class PANotifyData {
    private String noticetype = "";
    private String registdate = "";
    /**
     * Starts as "0" while the other two fields start empty.
     */
    private String newnoti = "0";

    public String getNoticetype() {
        return noticetype;
    }

    public void setNoticetype(String noticetype) {
        this.noticetype = noticetype;
    }

    public String getRegistdate() {
        return registdate;
    }

    public void setRegistdate(String registdate) {
        this.registdate = registdate;
    }

    public String getNewnoti() {
        return newnoti;
    }

    public void setNewnoti(String newnoti) {
        this.newnoti = newnoti;
    }
}
