/*
 * Holds one outlet of the outlet list. The class declares no constructor or setters, so Gson
 * writes the private fields directly and callers read them only through the getters. A field the
 * JSON leaves out stays 0, 0.0, false or null. A list such as workingDays can therefore be null,
 * not empty.
 */
package com.lorsara.api.data.model.restaurantData;

import java.util.List;

/**
 * An outlet. Java, so callers may use isOrderingServices() or the isOrderingServices property
 * alike. deliveryOption is 1 for delivery, 2 for pickup and 3 for both; miles is 0.0 when the
 * distance is unknown; outletCoordinates is "lat,lng".
 */
public class OutListDataItem {
    private int id;
    private String name;
    private String address;
    private String mobile;
    private double miles;
    private int pickupTime;
    private int deliveryTime;
    private int deliveryOption;
    private boolean isOrderingServices;
    private boolean isOnlineServices;
    private boolean isScheduleOrder;
    private boolean isThirdPartyDelivery;
    /**
     * Outside services that deliver for this outlet, each with a name and a url. Read this list
     * together with the isThirdPartyDelivery flag, since the two are separate fields of the reply.
     */
    private List<ThirdPartyDelivery> thirdPartyDelivery;
    private String outletCoordinates;
    private boolean isReservation;
    private boolean isEvent;
    /**
     * Days the outlet offers, each WorkingDay with the time slots of that day. TableBookingRequest
     * takes its date and time from one of these entries.
     */
    private List<WorkingDay> workingDays;

    public int getId() { return id; }

    public String getName() { return name; }

    public String getAddress() { return address; }

    public String getMobile() { return mobile; }

    public double getMiles() { return miles; }

    public int getPickupTime() { return pickupTime; }

    public int getDeliveryTime() { return deliveryTime; }

    public int getDeliveryOption() { return deliveryOption; }

    public boolean isOrderingServices() { return isOrderingServices; }

    public boolean isOnlineServices() { return isOnlineServices; }

    public boolean isScheduleOrder() { return isScheduleOrder; }

    public boolean isThirdPartyDelivery() { return isThirdPartyDelivery; }

    public List<ThirdPartyDelivery> getThirdPartyDelivery() { return thirdPartyDelivery; }

    public String getOutletCoordinates() { return outletCoordinates; }

    public boolean isReservation() { return isReservation; }

    public boolean isEvent() { return isEvent; }

    public List<WorkingDay> getWorkingDays() { return workingDays; }
}
