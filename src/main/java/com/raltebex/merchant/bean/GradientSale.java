/*
 * Holds one tiered-price record: a key string, a value string, and first, second and third grad
 * ints, each paired with a String price. Every field is public and has a plain accessor. Nothing
 * here orders the tiers, checks how the grads relate, or parses the prices.
 */
package com.raltebex.merchant.bean;

    public class GradientSale extends Base {
        public String key;
        public String value;
        /**
         * Unset grads read as 0 and unset prices as null. A missing third tier therefore shows as
         * third_grad 0 with third_price null.
         */
        public int    first_grad;
        public String first_price;
        public int    second_grad;
        public String second_price;
        public int    third_grad;
        public String third_price;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getFirst_grad() {
            return first_grad;
        }

        public void setFirst_grad(int first_grad) {
            this.first_grad = first_grad;
        }

        public String getFirst_price() {
            return first_price;
        }

        public void setFirst_price(String first_price) {
            this.first_price = first_price;
        }

        public int getSecond_grad() {
            return second_grad;
        }

        public void setSecond_grad(int second_grad) {
            this.second_grad = second_grad;
        }

        public String getSecond_price() {
            return second_price;
        }

        public void setSecond_price(String second_price) {
            this.second_price = second_price;
        }

        public int getThird_grad() {
            return third_grad;
        }

        public void setThird_grad(int third_grad) {
            this.third_grad = third_grad;
        }

        public String getThird_price() {
            return third_price;
        }

        public void setThird_price(String third_price) {
            this.third_price = third_price;
        }

        /**
         * Prints all eight fields. key, value and the prices appear inside single quotes, and the
         * grads appear as bare numbers.
         */
        @Override
        public String toString() {
            return "GradientSale{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", first_grad=" + first_grad +
                    ", first_price='" + first_price + '\'' +
                    ", second_grad=" + second_grad +
                    ", second_price='" + second_price + '\'' +
                    ", third_grad=" + third_grad +
                    ", third_price='" + third_price + '\'' +
                    '}';
        }
    }
