package cn.telretra.mobile.home;

/**
 * Posted when a lesson is done and the user asks for the next one; position is the finished
 * lesson's index in the course's lesson list.
 */
public class NextClassEvent {
    private int position;

    public NextClassEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
