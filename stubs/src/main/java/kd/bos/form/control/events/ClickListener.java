// Stand-in for the host platform: the click listener of controls (no click is raised here).
package kd.bos.form.control.events;

public interface ClickListener {
}
