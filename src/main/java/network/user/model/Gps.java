/*
 * Holds a single point as public latitude and longitude values.
 */
package network.user.model;

public class Gps
{
    public double lat;
    public double lng;
}
