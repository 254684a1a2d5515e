/*
 * Describes one selectable event type: its id, name, size, image, marker, color, video URL and an
 * array of other event ids held in eventsUnavailable. The available and selected flags are the
 * only fields the constructor does not set. They start as true and false, and callers change them
 * through the setters.
 */
package campinas.soschuva.inpe.br.soschuva.app.model.event;

public class Event {

    private Integer id;
    private String name;
    private Integer size;
    private Integer image;
    private Integer marker;
    private Integer color;
    /**
     * The array is stored and returned by reference, so changes a caller makes through it are seen
     * by every holder of this Event.
     */
    private Integer[] eventsUnavailable;
    /**
     * Boxed Booleans: the setters accept null, and a caller unboxing a null value would throw.
     */
    private Boolean available = true;
    private Boolean selected = false;
    private String video_url;

    public Event(Integer id, String name, Integer size, Integer image, Integer marker, Integer color, Integer[] eventsUnavailable, String video_url) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.image = image;
        this.marker = marker;
        this.color = color;
        this.eventsUnavailable = eventsUnavailable;
        this.video_url = video_url;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getImage() {
        return image;
    }

    public void setImage(Integer image) {
        this.image = image;
    }

    public Integer getMarker() {
        return marker;
    }

    public void setMarker(Integer marker) {
        this.marker = marker;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Integer[] getEventsUnavailable() {
        return eventsUnavailable;
    }

    public void setEventsUnavailable(Integer[] eventsUnavailable) {
        this.eventsUnavailable = eventsUnavailable;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
