/*
 * Groups the data entered for an insurance request: the person's identity card, the car's driving
 * licence, a phone number and a seat count. It only stores these references and strings and checks
 * none of them.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * 教练车信息
 */
public class InsurancePersonInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private IDCardVO person;//投保人信息
    private DrivingLicenceVO car;//行驶证信息
    private String telephone; //电话
    /**
     * The seat count is kept as a string, so callers must parse it before doing arithmetic.
     */
    private String seat_num;//座位数

    public IDCardVO getPerson() {
        return person;
    }

    public void setPerson(IDCardVO person) {
        this.person = person;
    }

    public DrivingLicenceVO getCar() {
        return car;
    }

    public void setCar(DrivingLicenceVO car) {
        this.car = car;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(String seat_num) {
        this.seat_num = seat_num;
    }
}
