/* Stand-in for the kd.bos platform: the view a plug-in works on, which the host hands in. */
package kd.bos.form;

public interface IFormView {

	FormShowParameter getFormShowParameter();
}
