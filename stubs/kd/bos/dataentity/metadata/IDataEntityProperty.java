/* Stands in for the platform's property of an entity type. */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();
}
