/*
 * Describes one product file whose date and time arrive as strings, and turns them into display
 * text. getDate joins fileDate and fileTime and parses them. Both formatting methods start from
 * that parsed instant and shift it by the device zone's raw offset, plus one hour when São Paulo
 * is in daylight time, before formatting. getTimeFormatted also moves the time 20 minutes ahead
 * for the two subproduct ids in Prev20minId.
 */
package campinas.soschuva.inpe.br.soschuva.app.model;

import campinas.soschuva.inpe.br.soschuva.app.model.values.Prev20minId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Product {

    private  Integer idSubprod;
    private  String url;
    private  String description;
    private  String fileDate;
    private  String fileTime;
    private  float fileSize;
    private  String filePath;

    public Integer getIdSubprod() {
        return idSubprod;
    }

    public void setIdSubprod(Integer idSubprod) {
        this.idSubprod = idSubprod;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public float getFileSize() {
        return fileSize;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public Date getDate() {

        Date d = null;
        try {
             // Expects fileDate as yyyy-MM-dd and fileTime as HH:mm:ss, joined by one space and
             // parsed in the device's default zone; on a parse failure the stack trace is printed
             // and null is returned.
             d =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(fileDate + " " + this.fileTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }

    public String getDateTimeFormatted() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH'h'mm", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDate());
        // The shift is the raw offset of the device zone. For example, a zone three hours behind
        // UTC gives -10800000 ms, so a stored 15:30:00 shows as 12h30; the daylight check always
        // uses the São Paulo zone, whatever the device zone is.
        long offset = TimeZone.getDefault().getRawOffset();
        if(TimeZone.getTimeZone("America/Sao_Paulo").inDaylightTime(calendar.getTime())){
            offset += 3600000;
        }

        // The long offset is cast to int, which holds any real zone offset in milliseconds.
        calendar.add(Calendar.MILLISECOND, (int) offset);
        return sdf.format(calendar.getTime());
    }

    public String getTimeFormatted() {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH'h'mm", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDate());
            long offset = TimeZone.getDefault().getRawOffset();
            if(TimeZone.getTimeZone("America/Sao_Paulo").inDaylightTime(calendar.getTime())){
                offset += 3600000;
            }
            calendar.add(Calendar.MILLISECOND, (int) offset);

            // 20-minute forecast products refer to a time 20 minutes ahead
            if(this.idSubprod == Prev20minId.SAO_ROQUE || this.idSubprod == Prev20minId.PICO_COUTO ){
                calendar.add(Calendar.MINUTE, 20 );

            }
            return  sdf.format(calendar.getTime());
        }catch (Exception e){
            return "";
        }
    }
}
