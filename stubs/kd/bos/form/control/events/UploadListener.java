/* Stand-in for the host platform (kd.bos): a listener told when files are uploaded through an Image control. */
package kd.bos.form.control.events;

public interface UploadListener {
    void upload(UploadEvent evt);
}
