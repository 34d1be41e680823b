/* Stand-in for the kd.bos platform: a data entity's type. */
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

	String getName();

	DataEntityPropertyCollection getProperties();
}
