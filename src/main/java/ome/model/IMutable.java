package ome.model;

/** Marks a model object whose state may change after it is saved. */
public interface IMutable {
}
