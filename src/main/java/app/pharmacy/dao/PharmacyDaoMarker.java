package app.pharmacy.dao;

/**
 * Marker type with no members. It adds no behaviour to implementors.
 */
public interface PharmacyDaoMarker {
}
