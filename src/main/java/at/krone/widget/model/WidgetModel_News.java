/*
 * Serializable tree mirroring nested data for a news section, with no logic of its own. From the
 * root the path runs data, ressort, data, positioned_elements, posts, and then each post's data.
 * That data holds the post id, its title variants, its featured images and its ressorts. Each
 * class holds only the fields its level needs, so reaching an image URL means walking every level
 * in turn, and any object or list left unset is null.
 */
package at.krone.widget.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WidgetModel_News implements Serializable {

    public WM_N_D data;

    public class WM_N_D implements Serializable {
        public WM_N_D_R ressort;

        public class WM_N_D_R implements Serializable {
            public WM_N_D_R_D data;

            public class WM_N_D_R_D implements Serializable {
                public WM_N_D_R_D_PE positioned_elements;
                public String title;

                public class WM_N_D_R_D_PE implements Serializable {
                    /**
                     * The posts placed in this section, each wrapped in its own data object.
                     */
                    public ArrayList<WM_N_D_R_D_PE_P> posts;

                    public class WM_N_D_R_D_PE_P implements Serializable {
                        public WM_N_D_R_PE_P_D data;

                        public class WM_N_D_R_PE_P_D implements Serializable {
                            public int id;
                            public String title, pretitle, presenter_title, required_products, presenter_pretitle;
                            /**
                             * Each featured image leads through media_details and sizes to two
                             * fixed renditions.
                             */
                            public ArrayList<WM_N_D_R_PE_P_D_FI> featured_images;
                            public ArrayList<WM_N_D_R_PE_P_D_R> ressorts;

                            public class WM_N_D_R_PE_P_D_R implements Serializable {
                                /**
                                 * Of each linked ressort only the title is kept.
                                 */
                                public WM_N_D_R_PE_P_D_R_D data;

                                public class WM_N_D_R_PE_P_D_R_D implements Serializable {
                                    public String title;
                                }
                            }

                            public class WM_N_D_R_PE_P_D_FI implements Serializable {
                                public WM_N_D_R_PE_P_D_FI_D data;

                                public class WM_N_D_R_PE_P_D_FI_D implements Serializable {
                                    public WM_N_D_R_PE_P_D_FI_D_MD media_details;

                                    public class WM_N_D_R_PE_P_D_FI_D_MD implements Serializable {
                                        public WM_N_D_R_PE_P_D_FI_D_MD_S sizes;

                                        public class WM_N_D_R_PE_P_D_FI_D_MD_S implements Serializable {
                                            /**
                                             * Two sizes, each in its own one-field class that
                                             * holds just the source URL.
                                             */
                                            public WM_N_D_R_PE_P_D_FI_D_MD_S_I1 image_240x139;
                                            public WM_N_D_R_PE_P_D_FI_D_MD_S_I2 image_470x301;

                                            public class WM_N_D_R_PE_P_D_FI_D_MD_S_I1 implements Serializable {
                                                public String source_url;
                                            }

                                            public class WM_N_D_R_PE_P_D_FI_D_MD_S_I2 implements Serializable {
                                                public String source_url;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
