/*
 * Holds metadata for one remote file as a mutable bean: a URL, a description, a date, a time of
 * day and a size. Each value is read and written only through plain getters and setters, with no
 * checks.
 */
package campinas.soschuva.inpe.br.soschuva.app.model;

import java.sql.Time;
import java.util.Date;

public class Arquivo {

    private String URL;
    private String Description;
    /**
     * Date and time are kept in separate typed fields, unlike Product, which keeps them as strings
     * and parses them on demand.
     */
    private Date FileDate;
    private Time FileTime;
    private float FileSize;

    public String getURL() {
        return URL;
    }

    public void setURL(String url) {
        this.URL = url;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public Date getFileDate() {
        return FileDate;
    }

    public void setFileDate(Date fileDate) {
        this.FileDate = fileDate;
    }

    public Time getFileTime() {
        return FileTime;
    }

    public void setFileTime(Time fileTime) {
        this.FileTime = fileTime;
    }

    public float getFileSize() {
        return FileSize;
    }

    public void setFileSize(float fileSize) {
        this.FileSize = fileSize;
    }
}
